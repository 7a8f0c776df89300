/*
 * Two-step unit of work: prepare receives a Session, and run takes no arguments.
 */
package com.obletix;

public interface Task {

  void prepare(Session system) throws Exception;

  void run() throws Exception;

}
