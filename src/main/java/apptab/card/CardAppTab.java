/*
 * Extends the base tab with a list of card placeholders taken from the "Card" JSON key. The parcel
 * holds the base fields followed by one int with the card count. The reading constructor turns
 * that count back into a new list of empty placeholders.
 */
package apptab.card;

import android.os.Parcel;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CardAppTab extends BaseAppTab {
    @Expose

    @SerializedName("Card")
    public List<CardPlaceholder> cards = null;

    public CardAppTab() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // For example, two cards write 2, and reading then appends two fresh CardPlaceholder
        // objects.
        dest.writeInt(cards == null ? 0 : cards.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CardAppTab(Parcel in) {
        super(in);
        // A null list writes a count of 0, so a null cards list comes back empty.
        cards = new ArrayList<>();
        for (int i = in.readInt(); i > 0; i--) {
            cards.add(new CardPlaceholder());
        }
    }

    public static final Creator<CardAppTab> CREATOR = new Creator<CardAppTab>() {
        @Override
        public CardAppTab createFromParcel(Parcel in) {
            return new CardAppTab(in);
        }

        @Override
        public CardAppTab[] newArray(int size) {
            return new CardAppTab[size];
        }
    };
}
