package moral;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current time as a 14-digit string whose field order follows the default locale's
 * country. HU, JP, SE and CN put the year first, US and CA the month, and every other country the
 * day.
 */
class CLocaleTimeDateFormat {

	private CLocaleTimeDateFormat() {} // This class cannot be instantiated.
	
	static String formatCurrentTime() {
		// An empty or unlisted country code falls into the day-first default.
		final String country = Locale.getDefault().getCountry();
		String format;
		switch (country) {
			case "HU":
			case "JP":
			case "SE":
			case "CN":
			{
				format = "yyyyMMddHHmmss";
				break;
			}			
			case "US":
			case "CA":
			{
				format = "MMddyyyyHHmmss";
				break;
			}
			default:
			{
				format = "ddMMyyyyHHmmss";
				break;
			}
		}
		
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}
}
