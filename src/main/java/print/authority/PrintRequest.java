/*
 * Carries a print request taken from Pigeon.IpmPrintSettings so that it can travel in a Parcel.
 * The Pigeon constructor converts the color, n-up, duplex and after-print values one-to-one into
 * the package enums with the same constant names, and copies every other field unchanged.
 * writeToParcel and the Parcel constructor share one fixed field order: enums go as names,
 * booleans as 1 or 0, and each authority is wrapped in an IpmAuthorityInfo parcelable. A change to
 * the order on one side must be mirrored on the other.
 */
package print.authority;

import android.os.Parcel;
import android.os.Parcelable;

import pigeon.Pigeon;

import java.util.ArrayList;
import java.util.List;

public class PrintRequest implements Parcelable {

	/**
	 * Android rebuilds instances from a Parcel through this creator, which calls the protected
	 * Parcel constructor.
	 */
	public static final Creator<PrintRequest> CREATOR = new Creator<PrintRequest>() {
		@Override
		public PrintRequest createFromParcel(Parcel in) {
			return new PrintRequest(in);
		}

		@Override
		public PrintRequest[] newArray(int size) {
			return new PrintRequest[size];
		}
	};

	private final ColorMode2 colorMode;  // Pigeon
	private final boolean collate;
	private final NupMode nup;  // Pigeon
	private final DuplexMode duplexMode;  // Pigeon
	private final Long jobId;

	private final AfterPrintMode afterPrintMode;  // Pigeon

	private final boolean borderless;
	private final boolean highQuality;

	private final boolean autoRotate;
	private final boolean reverseOrder;
	private final boolean fullBleed;
	private final boolean adminLocked;
	private final String documentName;

	private final boolean duplicated;
	private final boolean skipBlank;
	private final boolean longEdge;
	private final boolean sorted;
	private final boolean preview;
	private final boolean spoolOnly;
	private final boolean doubleSidedPrint;
	private final boolean highContrast;
	private final String userId;
	private final boolean noCover;
	private final String jobName;
	/**
	 * Number of entries in pages; after unparcelling it tells the reader how many authorities were
	 * read back.
	 */
	private final long itemCount;
	private final List<Pigeon.IpmAuthority> pages;
	private final boolean printAll;
	private final String note;
	private final boolean retainData;

	/**
	 * Each enum converter throws IllegalArgumentException for a value outside its cases, so
	 * construction fails rather than store an unmapped mode.
	 */
	public PrintRequest(Pigeon.IpmPrintSettings printRequest) {
		this.colorMode = convertColor(printRequest.getColor());
		this.collate = printRequest.getCollate();
		this.nup = convertNup(printRequest.getNup());
		this.duplexMode = convertDuplex(printRequest.getDuplex());
		this.jobId = printRequest.getJobId();
		this.afterPrintMode = convertAfterPrint(printRequest.getAfterPrint());
		this.borderless = printRequest.getBorderless();
		this.highQuality = printRequest.getHighQuality();
		this.autoRotate = printRequest.getAutoRotate();
		this.reverseOrder = printRequest.getReverseOrder();
		this.fullBleed = printRequest.getFullBleed();
		this.adminLocked = printRequest.getAdminLocked();

		this.documentName = printRequest.getDocumentName();

		this.duplicated = printRequest.getDuplicated();
		this.skipBlank = printRequest.getSkipBlank();
		this.longEdge = printRequest.getLongEdge();
		this.sorted = printRequest.getSorted();
		this.preview = printRequest.getPreview();
		this.spoolOnly = printRequest.getSpoolOnly();
		this.doubleSidedPrint = printRequest.getDoubleSidedPrint();
		this.highContrast = printRequest.getHighContrast();
		this.userId = printRequest.getUserId();
		this.noCover = printRequest.getNoCover();
		this.jobName = printRequest.getJobName();
		this.itemCount = printRequest.getAuthorities().size();
		this.pages = printRequest.getAuthorities();
		this.printAll = printRequest.getPrintAll();
		this.note = printRequest.getNote();
		this.retainData = printRequest.getRetainData();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, since a mismatch would shift
	 * every later field. valueOf throws IllegalArgumentException for a name that is not a
	 * constant.
	 */
	protected PrintRequest(Parcel in) {
		this.colorMode = ColorMode2.valueOf(in.readString());
		this.collate = in.readInt() != 0;
		this.nup = NupMode.valueOf(in.readString());
		this.duplexMode = DuplexMode.valueOf(in.readString());
		this.jobId = in.readLong();
		this.afterPrintMode = AfterPrintMode.valueOf(in.readString());

		this.borderless = in.readInt() != 0;
		this.highQuality = in.readInt() != 0;
		this.autoRotate = in.readInt() != 0;
		this.reverseOrder = in.readInt() != 0;
		this.fullBleed = in.readInt() != 0;
		this.adminLocked = in.readInt() != 0;

		this.documentName = in.readString();

		this.duplicated = in.readInt() != 0;
		this.skipBlank = in.readInt() != 0;
		this.longEdge = in.readInt() != 0;
		this.sorted = in.readInt() != 0;
		this.preview = in.readInt() != 0;
		this.spoolOnly = in.readInt() != 0;
		this.doubleSidedPrint = in.readInt() != 0;
		this.highContrast = in.readInt() != 0;
		this.userId = in.readString();
		this.noCover = in.readInt() != 0;
		this.jobName = in.readString();
		this.itemCount = in.readLong();
		// With itemCount 2, two IpmAuthorityInfo parcelables are read and each is rebuilt into a
		// Pigeon.IpmAuthority through convertPage; with itemCount 0, pages stays an empty list.
		this.pages = new ArrayList<>();
		for (long i = 0; i < itemCount; i++) {
			IpmAuthorityInfo iai = in.readParcelable(Pigeon.IpmAuthority.class.getClassLoader());
			this.pages.add(convertPage(iai).build());
		}
		this.printAll = in.readInt() != 0;
		this.note = in.readString();
		this.retainData = in.readInt() != 0;
	}

	/**
	 * Copies the account name, account key and authority from the parcelled wrapper into a fresh
	 * Pigeon builder; the caller calls build.
	 */
	private Pigeon.IpmAuthority.Builder convertPage(IpmAuthorityInfo iai) {
		Pigeon.IpmAuthority.Builder authorityBuilder = new Pigeon.IpmAuthority.Builder();
		authorityBuilder.setAccountName(iai.getAccountName());
		authorityBuilder.setAccountKey(iai.getAccountKey());
		authorityBuilder.setAuthority(iai.getAuthority());
		return authorityBuilder;
	}

	/**
	 * Maps each Pigeon.IpmAfterPrint constant to the constant of the same name; the default throws
	 * for anything unlisted.
	 */
	private AfterPrintMode convertAfterPrint(Pigeon.IpmAfterPrint afterPrintMode) {
		AfterPrintMode me;
		switch (afterPrintMode) {
			case DELETE_BY_DEVICE:
				me = AfterPrintMode.DELETE_BY_DEVICE;
				break;
			case EXPIRE_SOON:
				me = AfterPrintMode.EXPIRE_SOON;
				break;
			case NONE:
				me = AfterPrintMode.NONE;
				break;
			default:
				throw new IllegalArgumentException("Invalid Pigeon.IpmAfterPrint=" + afterPrintMode);
		}

		return me;
	}

	/**
	 * All three color modes, BW_ONLY included, map to the constants of the same name.
	 */
	private ColorMode2 convertColor(Pigeon.IpmColor ipmColor) {
		ColorMode2 me;
		switch (ipmColor) {
			case AUTO:
				me = ColorMode2.AUTO;
				break;
			case BW:
				me = ColorMode2.BW;
				break;
			case BW_ONLY:
				me = ColorMode2.BW_ONLY;
				break;

			default:
				throw new IllegalArgumentException("Invalid Pigeon.IpmColor=" + ipmColor);
		}

		return me;
	}

	/**
	 * SIMPLEX, DUPLEX and TUMBLE map to the constants of the same name.
	 */
	private DuplexMode convertDuplex(Pigeon.IpmDuplex ipmDuplex) {
		DuplexMode me;
		switch (ipmDuplex) {
			case SIMPLEX:
				me = DuplexMode.SIMPLEX;
				break;
			case DUPLEX:
				me = DuplexMode.DUPLEX;
				break;
			case TUMBLE:
				me = DuplexMode.TUMBLE;
				break;
			default:
				throw new IllegalArgumentException("Invalid Pigeon.IpmDuplex=" + ipmDuplex);
		}

		return me;
	}

	/**
	 * ONE_UP, TWO_UP and FOUR_UP map to the constants of the same name.
	 */
	private NupMode convertNup(Pigeon.IpmNup ipmNup) {
		NupMode me;
		switch (ipmNup) {
			case ONE_UP:
				me = NupMode.ONE_UP;
				break;
			case TWO_UP:
				me = NupMode.TWO_UP;
				break;
			case FOUR_UP:
				me = NupMode.FOUR_UP;
				break;

			default:
				throw new IllegalArgumentException("Invalid Pigeon.IpmNup=" + ipmNup);
		}

		return me;
	}

	public boolean isAdminLocked() {
		return adminLocked;
	}

	public boolean isLongEdge() {
		return longEdge;
	}

	public AfterPrintMode getAfterPrintMode() {
		return afterPrintMode;
	}

	public String getNote() {
		return note;
	}

	public List<Pigeon.IpmAuthority> getPages() {
		return pages;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * No file descriptors or other special objects are written, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public ColorMode2 getColorMode() {
		return colorMode;
	}

	public DuplexMode getDuplexMode() {
		return duplexMode;
	}

	public boolean isBorderless() {
		return borderless;
	}

	public boolean isPrintAll() {
		return printAll;
	}

	public boolean isHighContrast() {
		return highContrast;
	}

	public boolean isCollate() {
		return collate;
	}

	public boolean isRetainData() {
		return retainData;
	}

	public boolean isNoCover() {
		return noCover;
	}

	public boolean isDuplicated() {
		return duplicated;
	}

	public boolean isReverseOrder() {
		return reverseOrder;
	}

	public boolean isAutoRotate() {
		return autoRotate;
	}

	public boolean isSorted() {
		return sorted;
	}

	public boolean isSpoolOnly() {
		return spoolOnly;
	}

	public boolean isSkipBlank() {
		return skipBlank;
	}

	public String getJobName() {
		return jobName;
	}

	public NupMode getNup() {
		return nup;
	}

	public String getDocumentName() {
		return documentName;
	}

	public boolean isFullBleed() {
		return fullBleed;
	}

	public boolean isHighQuality() {
		return highQuality;
	}

	public Long getJobId() {
		return jobId;
	}

	public boolean isPreview() {
		return preview;
	}

	public boolean isDoubleSidedPrint() {
		return doubleSidedPrint;
	}

	/**
	 * Enums are written with name() so the reader can restore them with valueOf, and booleans are
	 * written as 1 or 0 ints.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(colorMode.name());
		dest.writeInt((this.collate ? 1 : 0));
		dest.writeString(nup.name());
		dest.writeString(duplexMode.name());
		// writeLong unboxes jobId, so jobId must be non-null when parcelling; the reader gets it
		// back through readLong.
		dest.writeLong(jobId);
		dest.writeString(afterPrintMode.name());
		dest.writeInt((this.borderless ? 1 : 0));
		dest.writeInt((this.highQuality ? 1 : 0));
		dest.writeInt((this.autoRotate ? 1 : 0));
		dest.writeInt((this.reverseOrder ? 1 : 0));
		dest.writeInt((this.fullBleed ? 1 : 0));
		dest.writeInt((this.adminLocked ? 1 : 0));
		dest.writeString(documentName);

		dest.writeInt((this.duplicated ? 1 : 0));
		dest.writeInt((this.skipBlank ? 1 : 0));
		dest.writeInt((this.longEdge ? 1 : 0));
		dest.writeInt((this.sorted ? 1 : 0));
		dest.writeInt((this.preview ? 1 : 0));
		dest.writeInt((this.spoolOnly ? 1 : 0));
		dest.writeInt((this.doubleSidedPrint ? 1 : 0));
		dest.writeInt((this.highContrast ? 1 : 0));
		dest.writeString(userId);
		dest.writeInt((this.noCover ? 1 : 0));
		dest.writeString(jobName);
		// The count comes from pages.size() and must come before the entries, because the reader
		// loops that many times before it reads printAll.
		dest.writeLong(pages.size());
		for (Pigeon.IpmAuthority page : pages) {
			// Each Pigeon.IpmAuthority is wrapped in an IpmAuthorityInfo, which the reader turns
			// back into an authority through convertPage.
			IpmAuthorityInfo iai = new IpmAuthorityInfo(page);
			dest.writeParcelable(iai, 0);
		}
		dest.writeInt((this.printAll ? 1 : 0));
		dest.writeString(note);
		dest.writeInt((this.retainData ? 1 : 0));
	}
}
