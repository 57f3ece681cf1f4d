package com.tortador.eai.entity;

/**
 * EAI message entity
 */
public class EAIMessage {
  public BFH getBFH() {
    return null;
  }
  
  public byte[] getUserData() {
    String t = "T";
    return t.getBytes();
  }
}
