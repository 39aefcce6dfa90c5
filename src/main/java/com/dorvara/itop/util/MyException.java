/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.dorvara.itop.util;

public class MyException extends RuntimeException{
	public MyException(String message){
		super(message);
	}

}
