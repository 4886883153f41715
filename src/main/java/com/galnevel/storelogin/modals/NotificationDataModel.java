/*
 * Holds one notification record and decides when two records count as the same. The record keeps
 * text fields, timestamps and integer flags, where a flag counts as set only when it equals 1.
 * Identity is the string record_id_new whenever either side has one, and otherwise the integer
 * record_id. hashCode makes the same choice as equals, so records that are equal hash alike and
 * collections can remove duplicates by this rule.
 */
package com.galnevel.storelogin.modals;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.Objects;

public class NotificationDataModel extends BaseDataModel {

    private String id;
    private String title;
    private String message;
    private String link;
    private String created;
    private String datetime;
    private String record_id_new;
    private String type;
    private int record_id;
    private int link_type;
    private int form_active;
    private int user_response;

    public String getCreated() {
        return created;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return link_type;
    }

    public String getMessage() {
        return message;
    }

    public int getRecordId() {
        return record_id;
    }

    public String getRecordIdNew() {
        return record_id_new;
    }

    /**
     * True only when form_active is exactly 1; 0, 2 or any other value reads as false.
     */
    public boolean isFormActive() {
        return form_active == 1;
    }

    public boolean isUserResponded() {
        return user_response == 1;
    }

    /**
     * Needs form_active 1 and user_response exactly 0. For example, form_active 1 with
     * user_response 2 gives false here, even though isUserResponded also gives false for that
     * value.
     */
    public boolean isValidSurveyForUser() {
        return form_active == 1 && user_response == 0;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecordId(int record_id) {
        this.record_id = record_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int hashCode() {
        // Hashing follows equals: a non-null record_id_new hashes by its string, and otherwise the
        // int record_id is itself the hash, so two records matched by record_id hash alike.
        if (getRecordIdNew() != null) {
            return record_id_new.hashCode();
        }
        return record_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NotificationDataModel) {
            // If either side has record_id_new, the string ids decide alone. A null on one side
            // and a non-null on the other is unequal even when record_id matches: (null, 5)
            // against ("5", 5) gives false.
            if (getRecordIdNew() != null || ((NotificationDataModel) obj).record_id_new != null) {
                return Objects.equals(getRecordIdNew(), ((NotificationDataModel) obj).record_id_new);
            }
            // Both record_id_new values are null here, so the integer ids decide.
            return getRecordId() == ((NotificationDataModel) obj).getRecordId();
        }
        // instanceof is false for null and for other types, so both give false.
        return false;
    }
}
