// Stand-in for the com.clk helper library's Action (not served by any registry): callbacks the promises raise.
package com.clk;

public class Action {
	public interface Type1<T> {
		void raise(T args) throws Exception;
	}
}
