/*
 * A mutable pair of a payment type string and a flag that marks whether that payment comes from
 * the register, set in the constructor and changeable through setters.
 */
package com.alrito.pos.application;

public class POSPaymentToRegisterType {
  private String type;
  private boolean fromRegister;

  public POSPaymentToRegisterType(String type, boolean fromRegister) {
    super();
    this.type = type;
    this.fromRegister = fromRegister;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public boolean isFromRegister() {
    return fromRegister;
  }

  public void setFromRegister(boolean fromRegister) {
    this.fromRegister = fromRegister;
  }
}
