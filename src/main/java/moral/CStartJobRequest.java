/*
 * Carries one job parameter string in a package-private field set by the constructor.
 */
package moral;

public class CStartJobRequest {
    String jobParameter;

    public CStartJobRequest(String jobParameter) {
        this.jobParameter = jobParameter;
    }
}
