package app.registry;

// アプリケーションの各コンポーネントを提供する
public interface AppComponents {
    /**
     * Groups the status, printer-info, address and encryption components behind one lookup.
     */
    StatusComponent getStatusChecker();
    PrinterDetails getPrinterInfo();
    AddressValidator getAddressValidator();
    EncryptionProvider getEncryption();
}
