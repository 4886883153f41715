/*
 * Holds a single photo model for a card; both logging methods accept a message and do nothing.
 */
package app.carddetail;

import com.galnevel.datamodel.entities.PhotoDataModel;

public class CardData {


    private PhotoDataModel photo;

    public CardData() {
        //Empty constructor
    }


    public PhotoDataModel getPhoto() {
        return photo;
    }

    public void setPhoto(final PhotoDataModel pPhoto) {
        this.photo = pPhoto;
    }

    public void logError(final String message) {

    }

    public void logEvent(final String event) {

    }


}
