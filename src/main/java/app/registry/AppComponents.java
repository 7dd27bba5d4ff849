package app.registry;

// アプリケーションの各コンポーネントを提供する
public interface AppComponents {
    /**
     * Groups the status, printer-info, address and encryption components behind one lookup.
     */
    registry.FunctionIds getStatusChecker();
    PrinterDetails getPrinterInfo();
    AddressValidator getAddressValidator();
    EncryptionProvider getEncryption();
}
