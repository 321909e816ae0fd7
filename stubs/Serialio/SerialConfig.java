package Serialio;

/**
 * Replacement for the Serialio library's SerialConfig, built on jSerialComm: holds the port name
 * and the Serialio setting codes that SerialPortLocal opens the port with.
 */
public class SerialConfig {

    static final int[] BIT_RATES = { 110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };

    String portName;
    int bitRate, dataBits, parity, stopBits;

    public SerialConfig(String portName) { this.portName = portName; }

    public void setBitRate(int code) { bitRate = code; }     // index into BIT_RATES
    public void setDataBits(int code) { dataBits = code; }   // 5 plus the code
    public void setParity(int code) { parity = code; }       // 0 none, 1 odd, 2 even
    public void setStopBits(int code) { stopBits = code; }   // 0 one, 1 two
}
