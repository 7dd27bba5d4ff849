/*
 * Empty final class; it has no members and cannot be subclassed.
 */
package moral;

public final class ReservedZulu
{
}
