/*
 * Pairs a file name with its Uri and lets the pair travel in a Parcel, written as the name
 * followed by the Uri.
 */
package app.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** ファイルの名前とUriの組 */
public class NamedUri implements Parcelable {
    private final String name;
    private final Uri    uri;

    /**
     * コンストラクタ
     * @param name ファイル名
     * @param uri  Uri
     */
    public NamedUri(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    /**
     * Must read in the same order writeToParcel writes: the name first, then the Uri.
     */
    protected NamedUri(Parcel in) {
        name = in.readString();
        // Uses Uri's own class loader to find its Parcelable creator.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    /** ファイル名を取得します。 */
    public String getName() { return name; }

    /** Uriを取得します。 */
    public Uri getUri() { return uri; }

    public static final Creator<NamedUri> CREATOR = new Creator<NamedUri>() {
        @Override public NamedUri createFromParcel(Parcel in) {
            return new NamedUri(in);
        }

        @Override public NamedUri[] newArray(int size) {
            return new NamedUri[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
    }
}
