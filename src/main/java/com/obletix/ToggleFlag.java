/*
 * DescribedValue subclass that keeps its enabled state in its own field, false until set, and
 * reads and writes that field in place of the inherited accessors.
 */
package com.obletix;

public class ToggleFlag extends DescribedValue {
	private static final long serialVersionUID = -8083757917323046193L;

	private boolean enabled;
	public ToggleFlag() {
		super();
	}

	public ToggleFlag(int p_value) {
		super(p_value);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean s) {
		this.enabled = s;
	}
}
