package app.plugin;

import app.registry.AddressValidator;
import app.registry.AppComponents;
import app.registry.EncryptionProvider;
import app.registry.PrinterDetails;
import registry.FunctionIds;

import impl.AddressValidatorImpl;
import impl.EncryptionImpl;
import impl.PrinterInfoImpl;

import provider.PrinterInfoSource;
import provider.ValidatorRules;

/**
 * Factory for the app's component implementations.
 */
public class ComponentFactory implements AppComponents {

	/**
	 * @return the AddressValidator implementation.
	 */
	@Override
	public AddressValidator getAddressValidator() {

		// Every getter builds a new object, so callers never share state between calls.
		return new AddressValidatorImpl(new ValidatorRules());
	}

	/**
	 * @return the Encryption implementation.
	 */
	@Override
	public EncryptionProvider getEncryption() {

		return new EncryptionImpl();
	}

	/**
	 * @return the FunctionIds implementation.
	 */
	@Override
	public FunctionIds getStatusChecker() {

		// Returns plugin function ids; the method name does not match the interface type it
		// returns.
		return new PluginFunctionIds();
	}

	/**
	 * @return the PrinterInfo implementation.
	 */
	@Override
	public PrinterDetails getPrinterInfo() {

		// The info source is made here, so each PrinterInfoImpl reads from its own source.
		return new PrinterInfoImpl(new PrinterInfoSource());
	}

}
