package wifi;

/**
 * A join that stopped at a precondition or lookup, carrying the result to report.
 */
class ConnectException extends Exception
{
    private final ConnectResult result;

    ConnectException(ConnectResult result)
    {
        super(result.name());
        this.result = result;
    }

    ConnectResult getResult()
    {
        return result;
    }
}
