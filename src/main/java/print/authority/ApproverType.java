/*
 * Declares two approver types: APPROVER and PROXY_APPROVER.
 */
package print.authority;

public enum ApproverType {
    APPROVER,
    PROXY_APPROVER;
}
