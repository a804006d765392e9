package de.dalvorio.core.mese.security;

import java.security.SecureRandom;
import java.util.Random;

public class CXVernam {
  private int[] spinner; //SpinAround-Array
  private int[] offsets; //Offsets: Array
  private boolean change_place = true; //true, wenn sich die Positionen
  //im SpieAround-Array aendern sollen

  private boolean isInitialized = false;

  private CXVernam() {
  }

  /**
   * does the initialization for the offset- and spinner arrays
   */
  private final void init() {
    isInitialized = true;
    offsets = new int[10];
    spinner = new int[128]; //SpieAroundArray
    genSpinnAround(); //direkte Initialisierung
  }

  /** Methode update()
    * ---------------
    * funktioniert genauso wie die Methode init(),
    * wird allerdings direkt von getKey(byte[])
    * aufgerufen.
    * Die Parameter werden immer neu berechnet und gespeichert.
    */
  private final void update() {
    if (change_place) { //nur wenn change_place true ist
      offsets = null;
      spinner = null;
      init();
    } //if change_place
  } //update()

  //private final genSpinnAround()
  //------------------------------
  //die SpinnAround-Methode erzeugt das Spinnaround-Array.
  //Um die ASCII-Zeichen nicht einfach durchlaufen zu lassen
  //tauschen die Zeichen gegeneinander in einem Array ihre
  //Plaetze. (Erstellung des "Spinnaround-Arrays">>spinner<<)
  private final void genSpinnAround() {
    Random r = new SecureRandom();
    int i,code = 0,y = 1;
    for (int x = 0; x < 128;x++) {
      do {
        i = r.nextInt();
        if (i < 0) i *= -1;
        i %= 128;
      } while (spinner[i] != 0); //solange das Array bearbeitet wurde.
      spinner[i] = code;
      if (code == 108)
        offsets[0] = i+3;
      else if (code == 101)
        offsets[1] = (i+19);
      else if (code == 116)
        offsets[2] = i+7;
      else if (code == 99)
        offsets[3] = (i+5);
      else if (code == 120)
        offsets[4] = (i+9);
      else if (code == 103)
        offsets[5] = (i+15);
      else if (code == 111)
        offsets[6] = (i+13);
      else if (code == 119)
        offsets[7] = (i+11);
      else if (code == 65)
        offsets[8] = (i+17);
      else if (code == 98)
        offsets[9] = (i+21);
      code++;
    } //for
  } //genSpinnAround()

  //private final byte[] encode(int[] offsets)
  //-------------------------------------------
  //muss zweimal verwendet werden.
  //encrypt() und getKey() uebergeben dabei
  //das offsets-Array.
  private final byte[] encode(int[] offsets) {
    int x = 0;
    byte[] array = new byte[10];
    array[x] = (byte)spinner[offsets[x]-3];
    array[x+1] = (byte)spinner[offsets[x+1]-19];
    array[x+2] = (byte)spinner[offsets[x+2]-7];
    array[x+3] = (byte)spinner[offsets[x+3]-5];
    array[x+4] = (byte)spinner[offsets[x+4]-9];
    array[x+5] =  (byte)spinner[offsets[x+5]-15];
    array[x+6]  = (byte)spinner[offsets[x+6]-13];
    array[x+7] = (byte)spinner[offsets[x+7]-11];
    array[x+8]  = (byte)spinner[offsets[x+8]-17];
    array[x+9] = (byte)spinner[offsets[x+9]-21];
    return array;
  } //encode()

  //private final String encrypt(byte[] text)
  //-----------------------------------
  //die Verschluesselungsmethode: die auf
  //10 Zeichen aufgefuellte Nachricht wird
  //mit dem Schluessel XOR-verknuepft und
  //als String zurueckgegeben
  private final String encrypt(byte[] text)
                               {
    byte[] message = new byte[10];
    byte padding = 32;
    for (int x = 0; x < message.length; x++) {
      if(x < text.length) {
        message[x] = text[x];
      } else {
        message[x] = padding;
      }
    }
    //verschluesseln:
    byte[] key = encode(offsets);
    byte[] result = new byte[10];
    for (int x = 0; x < result.length; x++) {
      result[x] =  (byte)(message[x]^key[x]);
    } //for i<10

    //String-Ergebnis aufbauen
    StringBuffer buf = new StringBuffer();
    for (int x = 0; x < 10; x++) {
      buf.append((char)result[x]);
    }
    return buf.toString();
  } //encrypt()

  //private final String getKey(byte[] password)
  //-------------------------------------------
  //die Methode nimmt das XOR-Array, in dem
  //eine codierte Nachricht steht, und
  //dechiffriert diese wiederum in einen
  //lesbaren String. Die Chiffrierungs-
  //methode ist symmetrisch.
  private final String getKey(byte[] password) {
    StringBuffer buf = new StringBuffer();
    byte[] key = encode(offsets);
    byte[] decoded = new byte [10];
    if (10 == password.length) {
      for (int x = 0; x < 10;x++) {
        decoded[x] = (byte)(password[x] ^ key[x]);
      }
      for (int x = 0; x < 10; x++) {
        buf.append((char)decoded[x]);
      }
      update();
      return buf.toString();
    } else {
      //kein Passwort entschluesselt:
      return null;
    }
  } //getKey()

  public final String passwortEncrypt (String input) {
    if (null == input || input.equals("")){
      return input;
    }
    if (!isInitialized) {
      init();
    }
    return encrypt(input.trim().getBytes()); //getBytes Methode liefert die Bytes im Standard-Zeichensatz der Plattform
  }

  public final String passwortDecrypt (String input) {
    if (null == input || input.equals("")){
      return input;
    }
    if (!isInitialized) {
      init();
    }
    String value =  getKey(input.getBytes()); //s.o. getBytes-Methode
    if (null != value) {
      value = (value).trim();
    }
    return value;
  }

  public final String passwortEncryptByteString(String input) {
    String pwd = passwortEncrypt(input);
    String bytePwd = "";
    for(int i = 0; i < pwd.length(); i++) {
      bytePwd = bytePwd +     //INT-Wert des Buchstabens ermitteln:
            String.valueOf((int)pwd.charAt(i)) + ";";
    } //for
    return bytePwd;
  }

  public final String passwortDecryptByteString(String input) {
    String pwd = "";
    String substring = null;
    while(input.indexOf(";") > 0) {
      substring = input.substring(0, input.indexOf(";"));
      pwd = pwd + String.valueOf((char)Integer.parseInt(substring));
      input = input.substring(input.indexOf(";")+1,input.length());
    }
    return passwortDecrypt(pwd);
  }

  public static CXVernam getInstance() {
    return new CXVernam();
  }

}
