/*
 * Holds the name, key and approver role of a remote account, built from an AuthorizerRecord and
 * passed between Android components as a Parcelable. The role is kept internally as ApproverType
 * and converted at the edges: toLocalAuthority on construction, toPigeonAuthority in getAuthority.
 * writeToParcel and the Parcel constructor must keep the same field order, name then key then
 * role, with the role carried as its enum constant name.
 */
package print.authority;

import android.os.Parcel;
import android.os.Parcelable;

import api.AuthorityApi.AuthorizerRecord;
import api.AuthorityApi.AuthorizerType;

/**
 * IpmAuthorityInfo is an information for remote user who have IPM authority.
 */
public class IpmAuthorityInfo implements Parcelable {
    // Account info.
    private final String accountName;
    private final String accountKey;
    /**
     * Stored as the local enum so it can be written to a Parcel by name; only APPROVER and
     * PROXY_APPROVER can get here.
     */
    private final ApproverType authority;

    public IpmAuthorityInfo(AuthorizerRecord authorityInfo) {
        this.accountName = authorityInfo.getAccountName();
        this.accountKey = authorityInfo.getAccountKey();
        this.authority = toLocalAuthority(authorityInfo.getAuthority());
    }

    protected IpmAuthorityInfo(Parcel in) {
        this.accountName = in.readString();
        this.accountKey = in.readString();
        // Reads in the exact order writeToParcel wrote; valueOf throws IllegalArgumentException if
        // the string is not an ApproverType constant name.
        this.authority = ApproverType.valueOf(in.readString());
    }

    private ApproverType toLocalAuthority(AuthorizerType src) {
        switch (src) {
            case APPROVER:
                return ApproverType.APPROVER;
            case PROXY_APPROVER:
                return ApproverType.PROXY_APPROVER;
        }
        // Any AuthorizerType constant other than the two handled above fails construction with
        // this exception instead of being mapped.
        throw new IllegalArgumentException("Invalid Pigeon.IpmAuthority=" + src);
    }

    private AuthorizerType toPigeonAuthority(ApproverType src) {
        switch (src) {
            case APPROVER:
                return AuthorizerType.APPROVER;
            case PROXY_APPROVER:
                return AuthorizerType.PROXY_APPROVER;
        }
        throw new IllegalArgumentException("Invalid IPMAuthority=" + src);
    }

    /** returns IpmAuthority */
    public AuthorizerType getAuthority() {
        return toPigeonAuthority(authority);
    }

    /** returns account name */
    public String getAccountName() {
        return accountName;
    }

    /** returns account key */
    public String getAccountKey() {
        return accountKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountName);
        out.writeString(accountKey);
        out.writeString(authority.name());
    }

    public static final Creator<IpmAuthorityInfo> CREATOR = new Creator<IpmAuthorityInfo>() {
        public IpmAuthorityInfo createFromParcel(Parcel in) {
            return new IpmAuthorityInfo(in);
        }

        public IpmAuthorityInfo[] newArray(int size) {
            return new IpmAuthorityInfo[size];
        }
    };
}
