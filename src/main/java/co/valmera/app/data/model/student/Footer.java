/*
 * Holds the footer's description and an optional call to action, and parcels them. A null cta1 is
 * written as a 0 marker with no strings after it. Otherwise a 1 marker comes first, followed by
 * text, color and type.
 */
package co.valmera.app.data.model.student;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The footer of the bulk-add error list: a description and one call to action, whose type is
 * HELPANDSUPPORT, UPDATE or anything else (back).
 */
public class Footer implements Parcelable {
    private String description;
    private Cta cta1;

    public Footer(String description, Cta cta1) {
        this.description = description;
        this.cta1 = cta1;
    }

    public String getDescription() { return description; }

    public Cta getCta1() { return cta1; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        // The marker lets a missing Cta come back as null. Without it, the reader could not tell
        // whether three more strings follow.
        dest.writeInt(cta1 == null ? 0 : 1);
        if (cta1 != null) {
            dest.writeString(cta1.text);
            dest.writeString(cta1.color);
            dest.writeString(cta1.type);
        }
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Footer> CREATOR = new Creator<Footer>() {
        @Override
        public Footer createFromParcel(Parcel in) {
            String description = in.readString();
            // The description is read into a local first, so it is taken before the marker. The
            // Cta's three reads then run from left to right, as text, color and type.
            return new Footer(description, in.readInt() == 0 ? null : new Cta(in.readString(), in.readString(), in.readString()));
        }

        @Override
        public Footer[] newArray(int size) { return new Footer[size]; }
    };

    /**
     * Immutable. writeToParcel reads its private fields directly, which the enclosing class is
     * allowed to do with a nested class.
     */
    public static class Cta {
        private final String text;
        private final String color;
        private final String type;

        public Cta(String text, String color, String type) {
            this.text = text;
            this.color = color;
            this.type = type;
        }

        public String getText() { return text; }

        public String getColor() { return color; }

        public String getType() { return type; }
    }
}
