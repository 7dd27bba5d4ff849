package registry;

import java.util.List;

/**
 * The plug-in function ids of each device job, in the order they are tried.
 */
public interface FunctionIds {
    List<String> getFaxFunctionIds();
    List<String> getScanToEmailIds();
    List<String> getPrintChargeIds();
    List<String> getCopyIds();
    List<String> getScanToFtpIds();
    List<String> getScanToMailboxIds();
}
