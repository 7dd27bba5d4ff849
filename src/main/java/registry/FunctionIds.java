package registry;

import java.util.List;

/**
 * The device-function ids of the loaded plug-ins, per job kind.
 */
public interface FunctionIds {
	List<String> getFaxFunctionIds();

	List<String> getScanToEmailIds();

	List<String> getPrintChargeIds();

	List<String> getCopyIds();

	List<String> getScanToFtpIds();

	List<String> getScanToMailboxIds();
}
