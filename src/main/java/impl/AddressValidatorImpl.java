package impl;

import java.io.IOException;
import java.net.InetAddress;

import app.registry.AddressValidator;
import provider.ValidatorRules;

/**
 * Checks a search answer against the validator rules, and a host for reachability.
 */
public class AddressValidatorImpl implements AddressValidator {
	private final ValidatorRules rules;

	public AddressValidatorImpl(ValidatorRules rules) {
		this.rules = rules;
	}

	@Override
	public boolean isValid(String address) {
		return rules.isKnownDescription(address);
	}

	@Override
	public boolean isReachable(String address) {
		try {
			return InetAddress.getByName(address).isReachable(rules.getReachTimeout());
		} catch (IOException e) {
			return false;
		}
	}
}
