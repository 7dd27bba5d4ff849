/*
 * Serializable holder of a flag, a count and a Detail object.
 */
package app.model;

import java.io.Serializable;

public class Settings2 implements Serializable {
	private static final long serialVersionUID = -6933181522373175035L;
	public boolean enabled = false;
	public int count = 0;
	public Detail detail = new Detail();
}
