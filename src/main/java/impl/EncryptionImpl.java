package impl;

import com.elsadex.fb.printlib.PrintSettings;

import app.registry.EncryptionProvider;

/**
 * The PJL password encryption of this app's printers: the current (New) method.
 */
public class EncryptionImpl implements EncryptionProvider {
	@Override
	public PrintSettings.PjlEncryptMethod getEncryptMethod() {
		return PrintSettings.PjlEncryptMethod.New;
	}
}
