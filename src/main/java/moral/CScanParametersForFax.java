/*
 * Fax scan parameters. clone narrows the base clone's return type, and subMandatoryKeys returns an
 * empty array, so fax adds no mandatory keys of its own.
 */
package moral;

class CScanParametersForFax extends CScanParameters {

	private static final String[] FAX_MANDATORY_KEYS = {
		//empty
	};

	@Override
	public synchronized CScanParametersForFax clone(){
		return (CScanParametersForFax)super.clone();
	}

	CScanParametersForFax(IScanCapability capability){
		super(capability);
	}

	@Override
	String[] subMandatoryKeys() {
		return FAX_MANDATORY_KEYS;
	}

}
