/*
 * Result codes that start and session handlers report to callers.
 */
package moral;

enum CSSMFtpdError
{
	no_error,
	failed,
	canceled,
	timeout
};
