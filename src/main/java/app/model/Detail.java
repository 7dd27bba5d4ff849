/*
 * Empty serializable class whose only member is its serial version id.
 */
package app.model;

import java.io.Serializable;

public class Detail implements Serializable {
	private static final long serialVersionUID = 3236806507551375113L;
}
