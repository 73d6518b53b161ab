/*
 * Base for protocol messages that keep their raw text. validate needs that text set first, by
 * constructor or setter: it rejects null with IllegalArgumentException, throws
 * InvalidMessageException unless the subclass pattern matches the whole string, and only then
 * calls parse to read fields.
 */
package net.welleria.damexchange;

import java.util.regex.Pattern;

import net.welleria.damexchange.messages.InvalidMessageException;

public abstract class DamExMessage  {
	protected String stringValue;
	public DamExMessage (){
	}
	protected DamExMessage(String stringValue) {
		super();
		this.stringValue = stringValue;
	}

	protected abstract void parse( String msgStr) throws InvalidMessageException;

	public void validate() throws InvalidMessageException {
		if (stringValue == null) {
			throw new IllegalArgumentException("String value cannot be null");
		}
		Pattern pattern = getMsgPattern();
		if (!pattern.matcher(stringValue).matches()) {
			throw new InvalidMessageException("Invalid DamExchange 1.0 message:" + stringValue);
		}
		parse(stringValue);
	}

	protected abstract Pattern getMsgPattern();

	public abstract char getCode();

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	
	@Override
	public String toString() {
		return getStringValue();
	}
}
