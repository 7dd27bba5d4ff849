package pigeon;

import java.util.ArrayList;
import java.util.List;

import api.AuthorityApi;

/**
 * The cloud-print data types shared with the Dart screens, in Pigeon's form: each class travels as
 * the list of its fields (enums as their index), under its own type byte in util.ScanParam's codec.
 */
public class Pigeon {

    public enum IpmColor { AUTO, BW, BW_ONLY }

    public enum IpmNup { ONE_UP, TWO_UP, FOUR_UP }

    public enum IpmDuplex { SIMPLEX, DUPLEX, TUMBLE }

    public enum IpmAfterPrint { DELETE_BY_DEVICE, EXPIRE_SOON, NONE }

    /** An enum field as sent: its index, or null. */
    public static Object index(Enum<?> value) {
        return value == null ? null : value.ordinal();
    }

    static <E extends Enum<E>> E fromIndex(E[] values, Object index) {
        return index == null ? null : values[((Number) index).intValue()];
    }

    /** One approver of an uploaded job. */
    public static class IpmAuthority implements AuthorityApi.AuthorizerRecord {
        private String accountName;
        private String accountKey;
        private AuthorityApi.AuthorizerType authority;

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public String getAccountKey() {
            return accountKey;
        }

        @Override
        public AuthorityApi.AuthorizerType getAuthority() {
            return authority;
        }

        public List<Object> toList() {
            List<Object> list = new ArrayList<>();
            list.add(accountName);
            list.add(accountKey);
            list.add(index(authority));
            return list;
        }

        public static IpmAuthority fromList(List<?> list) {
            return new Builder().setAccountName((String) list.get(0)).setAccountKey((String) list.get(1))
                    .setAuthority(fromIndex(AuthorityApi.AuthorizerType.values(), list.get(2))).build();
        }

        public static final class Builder {
            private final IpmAuthority authority = new IpmAuthority();

            public Builder setAccountName(String accountName) {
                authority.accountName = accountName;
                return this;
            }

            public Builder setAccountKey(String accountKey) {
                authority.accountKey = accountKey;
                return this;
            }

            public Builder setAuthority(AuthorityApi.AuthorizerType type) {
                authority.authority = type;
                return this;
            }

            public IpmAuthority build() {
                return authority;
            }
        }
    }

    /**
     * A cloud job's print settings, held as the fields list in the order of the getters below.
     */
    public static class IpmPrintSettings {
        private final List<Object> fields;

        protected IpmPrintSettings(List<?> fields) {
            this.fields = new ArrayList<>(fields);
        }

        public static IpmPrintSettings fromList(List<?> list) {
            return new IpmPrintSettings(list);
        }

        public List<Object> toList() {
            return fields;
        }

        private Boolean flag(int i) {
            return (Boolean) fields.get(i);
        }

        private String text(int i) {
            return (String) fields.get(i);
        }

        public IpmColor getColor() { return fromIndex(IpmColor.values(), fields.get(0)); }
        public Boolean getCollate() { return flag(1); }
        public IpmNup getNup() { return fromIndex(IpmNup.values(), fields.get(2)); }
        public IpmDuplex getDuplex() { return fromIndex(IpmDuplex.values(), fields.get(3)); }
        public Long getJobId() { return fields.get(4) == null ? null : ((Number) fields.get(4)).longValue(); }
        public IpmAfterPrint getAfterPrint() { return fromIndex(IpmAfterPrint.values(), fields.get(5)); }
        public Boolean getBorderless() { return flag(6); }
        public Boolean getHighQuality() { return flag(7); }
        public Boolean getAutoRotate() { return flag(8); }
        public Boolean getReverseOrder() { return flag(9); }
        public Boolean getFullBleed() { return flag(10); }
        public Boolean getAdminLocked() { return flag(11); }
        public String getDocumentName() { return text(12); }
        public Boolean getDuplicated() { return flag(13); }
        public Boolean getSkipBlank() { return flag(14); }
        public Boolean getLongEdge() { return flag(15); }
        public Boolean getSorted() { return flag(16); }
        public Boolean getPreview() { return flag(17); }
        public Boolean getSpoolOnly() { return flag(18); }
        public Boolean getDoubleSidedPrint() { return flag(19); }
        public Boolean getHighContrast() { return flag(20); }
        public String getUserId() { return text(21); }
        public Boolean getNoCover() { return flag(22); }
        public String getJobName() { return text(23); }

        @SuppressWarnings("unchecked")
        public List<IpmAuthority> getAuthorities() { return (List<IpmAuthority>) fields.get(24); }

        public Boolean getPrintAll() { return flag(25); }
        public String getNote() { return text(26); }
        public Boolean getRetainData() { return flag(27); }
    }
}
