/*
 * Carries one job's print options as Pigeon enums and plain values, built from a JobParameter or
 * restored from a Parcel. The JobParameter constructor maps printoptions enums to Pigeon enums
 * through private converters, each of which throws IllegalArgumentException on any unlisted value.
 * It also reads some fields only when an upload switch is On. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, passing enums by name and booleans as
 * 1 or 0.
 */
package print.authority;

import android.os.Parcel;
import android.os.Parcelable;

import com.elsadex.fb.printutility.parameter.job.JobParameter;

import pigeon.Pigeon;

import printoptions.ColorMode2;
import printoptions.DeleteAfterMode;
import printoptions.DuplexMode;
import printoptions.PagesPerSheet;
import printoptions.UploadChoice;
import printoptions.UploadSwitch;

public class PrintOptions implements Parcelable {

	/**
	 * Android rebuilds instances from a Parcel through this creator, which calls the protected
	 * Parcel constructor.
	 */
	public static final Creator<PrintOptions> CREATOR = new Creator<PrintOptions>() {
		@Override
		public PrintOptions createFromParcel(Parcel in) {
			return new PrintOptions(in);
		}

		@Override
		public PrintOptions[] newArray(int size) {
			return new PrintOptions[size];
		}
	};

	private final Pigeon.IpmColor colorMode;  // Pigeon
	private final Pigeon.IpmNup nup;  // Pigeon

	private final Pigeon.IpmDuplex duplexMode;  // Pigeon

	private final boolean headerFooterEnabled;
	private final String header;
	private final String footer;

	private final boolean watermarkEnabled;

	private final String fileName;
	private final String sourceName;

	private final String mediaType;

	private final boolean collate;
	private final String pin;
	private final boolean secure;
	private final Long jobId;

	private final Pigeon.IpmAfterPrint afterPrintMode;


	public PrintOptions(JobParameter setting) {
		this.colorMode = convertColorMode(setting.getColorSpace());
		this.nup = convertNup(setting.getNup());
		this.duplexMode = convertDuplex(setting.getDuplexSimplex());

		// Fields take the values the code assigns: fileName gets the authorizer id, sourceName the
		// memo, mediaType the file name, collate the public flag, secure the reserve-number flag
		// and jobId the start page.
		this.fileName = setting.getAuthorizerId();
		this.sourceName = setting.getMemo();
		this.mediaType = setting.getFileName();

		this.collate = setting.isPublic();
		this.secure = setting.isReserveNumberEnabled();
		this.jobId = setting.getStartPage();

		this.afterPrintMode = convertAfterPrint(setting.getAfterPrint());

		// Watermark and header/footer are read only when the transfer setting is On. Header and
		// footer then hold the netprint password and the notification, and they are empty strings
		// whenever header/footer is off.
		if (setting.getTransferSetting() == UploadChoice.On) {
			this.watermarkEnabled = setting.isOpenPrinterEnabled();
			this.headerFooterEnabled = setting.isNetprintEnabled();

			if (this.headerFooterEnabled) {
				this.header = setting.getNetprintPassword();
				this.footer = setting.getNotification();
			} else {
				this.header = "";
				this.footer = "";
			}
		} else {
			this.watermarkEnabled = false;
			this.headerFooterEnabled = false;
			this.header = "";
			this.footer = "";
		}


		// The pin is the edited password only when the password setting is On; otherwise it is an
		// empty string.
		if (setting.getPasswordSetting() == UploadSwitch.On) {
			this.pin = setting.getPasswordEdit();
		} else {
			this.pin = "";
		}
	}

	protected PrintOptions(Parcel in) {
		// valueOf throws IllegalArgumentException if the parcelled name is not a constant of the
		// enum.
		this.colorMode = Pigeon.IpmColor.valueOf(in.readString());
		this.nup = Pigeon.IpmNup.valueOf(in.readString());
		this.duplexMode = Pigeon.IpmDuplex.valueOf(in.readString());
		this.headerFooterEnabled = in.readInt() != 0;
		this.header = in.readString();
		this.footer = in.readString();
		this.watermarkEnabled = in.readInt() != 0;
		this.fileName = in.readString();
		this.sourceName = in.readString();
		this.mediaType = in.readString();
		this.collate = in.readInt() != 0;
		this.pin = in.readString();
		this.secure = in.readInt() != 0;
		this.jobId = in.readLong();
		this.afterPrintMode = Pigeon.IpmAfterPrint.valueOf(in.readString());
	}

	/**
	 * NotDelete becomes NONE and AutoDelete becomes EXPIRE_SOON; DELETE_BY_DEVICE is never
	 * produced here.
	 */
	private Pigeon.IpmAfterPrint convertAfterPrint(DeleteAfterMode afterPrintMode) {
		Pigeon.IpmAfterPrint me;
		switch (afterPrintMode) {
			case NotDelete:
				me = Pigeon.IpmAfterPrint.NONE;
				break;
			case AutoDelete:
				me = Pigeon.IpmAfterPrint.EXPIRE_SOON;
				break;
			default:
				throw new IllegalArgumentException("Invalid eAfterPrint=" + afterPrintMode);
		}

		return me;
	}

	/**
	 * Color becomes AUTO and Gray becomes BW; BW_ONLY is never produced here.
	 */
	private Pigeon.IpmColor convertColorMode(ColorMode2 colorMode) {
		Pigeon.IpmColor me;
		switch (colorMode) {
			case Color:
				me = Pigeon.IpmColor.AUTO;
				break;
			case Gray:
				me = Pigeon.IpmColor.BW;
				break;
			default:
				throw new IllegalArgumentException("Invalid eUploadColorMode=" + colorMode);
		}

		return me;
	}

	/**
	 * Simplex becomes SIMPLEX, long-edge duplex becomes DUPLEX and short-edge duplex becomes
	 * TUMBLE.
	 */
	private Pigeon.IpmDuplex convertDuplex(DuplexMode duplexMode) {
		Pigeon.IpmDuplex me;
		switch (duplexMode) {
			case Simplex:
				me = Pigeon.IpmDuplex.SIMPLEX;
				break;
			case Duplex_LongEdge:
				me = Pigeon.IpmDuplex.DUPLEX;
				break;
			case Duplex_ShortEdge:
				me = Pigeon.IpmDuplex.TUMBLE;
				break;
			default:
				throw new IllegalArgumentException("Invalid eUploadDuplexSimplex=" + duplexMode);
		}

		return me;
	}

	private Pigeon.IpmNup convertNup(PagesPerSheet nup) {
		Pigeon.IpmNup me;
		switch (nup) {
			case _1UP:
				me = Pigeon.IpmNup.ONE_UP;
				break;
			case _2UP:
				me = Pigeon.IpmNup.TWO_UP;
				break;
			case _4UP:
				me = Pigeon.IpmNup.FOUR_UP;
				break;
			default:
				throw new IllegalArgumentException("Invalid eUploadNup=" + nup);
		}

		return me;
	}

	public Pigeon.IpmAfterPrint getAfterPrintMode() {
		return afterPrintMode;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isWatermarkEnabled() {
		return watermarkEnabled;
	}

	/**
	 * No file descriptors or other special objects are written, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isHeaderFooterEnabled() {
		return headerFooterEnabled;
	}

	public String getFooter() {
		return footer;
	}

	public String getHeader() {
		return header;
	}

	public Pigeon.IpmColor getColorMode() {
		return colorMode;
	}

	public Pigeon.IpmDuplex getDuplexMode() {
		return duplexMode;
	}

	public boolean isSecure() {
		return secure;
	}

	public boolean isCollate() {
		return collate;
	}

	public Pigeon.IpmNup getNup() {
		return nup;
	}

	public String getPin() {
		return pin;
	}

	public Long getJobId() {
		return jobId;
	}

	public String getMediaType() {
		return mediaType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(colorMode.name());
		dest.writeString(nup.name());
		dest.writeString(duplexMode.name());
		dest.writeInt((this.headerFooterEnabled ? 1 : 0));
		dest.writeString(header);
		dest.writeString(footer);
		dest.writeInt((this.watermarkEnabled ? 1 : 0));
		dest.writeString(fileName);
		dest.writeString(sourceName);
		dest.writeString(mediaType);
		dest.writeInt((this.collate ? 1 : 0));
		dest.writeString(pin);
		dest.writeInt((this.secure ? 1 : 0));
		// writeLong unboxes jobId, so jobId must be non-null when parcelling.
		dest.writeLong(jobId);
		dest.writeString(afterPrintMode.name());
	}
}
