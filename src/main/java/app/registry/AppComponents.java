/*
 * Declares the accessors through which the app reaches its status checker, printer details,
 * address validator and encryption provider.
 */
package app.registry;

import registry.FunctionIds;

// アプリケーションの各コンポーネントを提供する
public interface AppComponents {
    FunctionIds getStatusChecker();
    PrinterDetails getPrinterInfo();
    AddressValidator getAddressValidator();
    EncryptionProvider getEncryption();
}
