package app.data.push.model;

/**
 * One push message as GalnevelFirebaseMessagingService received it: the tab and record it points
 * at, an optional benefit claim, and its text. The application keeps the last one until it has
 * been shown.
 */
public class PushMessageData {

    private String apptabId;
    private String tabId;
    private String formTitle;
    private String id;
    private String url;
    private String mobappId;
    private String modelClass;
    private String imageUrl;
    private String screenId;
    private String recordId;
    private String claimId;
    private String message;

    public String getApptabId() {
        return apptabId;
    }

    public String getClaimId() {
        return claimId;
    }

    /**
     * The pushed record's own id, sent as "id".
     */
    public String getItemId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getTabId() {
        return tabId;
    }

    /**
     * The form title, which is the only title a push carries.
     */
    public String getTitle() {
        return formTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setApptabId(String apptabId) {
        this.apptabId = apptabId;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    public void setModelClass(String modelClass) {
        this.modelClass = modelClass;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PushMessageData(apptabId=" + apptabId + ", tabId=" + tabId + ", formTitle=" + formTitle + ", id=" + id
                + ", url=" + url + ", mobappId=" + mobappId + ", modelClass=" + modelClass + ", imageUrl=" + imageUrl
                + ", screenId=" + screenId + ", recordId=" + recordId + ", claimId=" + claimId + ", message=" + message + ")";
    }
}
