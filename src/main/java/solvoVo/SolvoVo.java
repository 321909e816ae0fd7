package solvoVo;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.TimeZone;
          
/**
 * Driver for one solvoVo logger on a serial port; each command is sent with send() and its reply
 * is collected into bufferString by receive().
 */
public class SolvoVo {

   SerialPortLocal localPort; 
    String[] arrayString;                                
    String bufferString = ""; 
    
    /**
     * Filled by getAllLoggerParms() from fields 13 to 16 of the comma-separated CO reply.
     */
    public String SN; public int ZPhase; public int SampleInterval;    // read with CO; ZW and SR set the last two
    public String Units;
    public int SetTime; public double SoftwareRevision; // CO and BANNER
    
    public SolvoVo(String port) throws Exception {  // constructor
     
    SerialConfig serCfg = new SerialConfig( port );
         
    // These are Serialio setting codes, not literal baud rate or bit counts.
    serCfg.setBitRate( 7 );
    serCfg.setDataBits( 3 );
    serCfg.setParity( 0 );
    serCfg.setStopBits( 0 );
    localPort = new SerialPortLocal( serCfg );
      
    System.out.println("Open serial port: " + port );
    localPort.setTimeoutRx( 5000 ); 
    
    // The constructor already talks to the logger, so it closes the port and throws if the device
    // does not answer within receive()'s two seconds.
    try {
    getAllLoggerParms();
    } catch ( Exception e ) {
       localPort.close( );
       throw e;
    }
   
    }
    
    public void close(){
      try{ 
      System.out.println( "Closed serial port." );
      localPort.close( );
      } catch ( Exception e ) {
         System.out.println( "Close port exception: "+ e ); 
      }  }
    
    public void send(String command) throws Exception {   //  Send a command to solvoVo
                // Stale input and the previous reply are discarded so that receive() only sees the
                // reply to this command.
                localPort.rxFlush();
                bufferString = "";
                command +='\r'; // append string with Carriage Return char before transmission
                for( int i=0; i<command.length(); ++i ) {
                    localPort.putByte( (byte)command.charAt(i) );
                    // Bytes go out one at a time with a 10 ms gap each, so a 10-character command
                    // takes about 100 ms.
                    Thread.sleep(10);
                }
    }
    
     public String receive() throws Exception, solvoVoException {  // receive response from the solvoVo

      long startTime = System.currentTimeMillis();

      // Returns as soon as either prompt appears in the buffer, so the reply contains everything
      // up to and including the prompt.
      while( (System.currentTimeMillis() - startTime) < 2000) { // allow 2 sec for response from solvoVo)

        // rxReadyCount() is re-read on every pass while bytes are being taken off the port.
        for(int i =0; i<localPort.rxReadyCount(); ++i) 
           bufferString += (char)localPort.getByte(); 

           if(bufferString.contains("CALIBRATE>") || bufferString.contains("DOLogger>")) // ready for reply
              return bufferString;
                 
            Thread.sleep(100); 
          
        } // while loop
        
        throw new solvoVoException("No solvoVo response.");                                  
    } //receive()
    
    public int getAdjust() throws Exception, solvoVoException{
        String adjust;
        int adjustment;

        send("Adjust ");
        receive();

        int indexCal = bufferString.indexOf("Cal");
        // Drops the final character of the reply; if "Cal" is missing, indexOf gives -1 and
        // substring throws.
        String splitBufferString = bufferString.substring(indexCal, bufferString.length()-1);    //Take out the junk at the beginning, end

        //Split using scanner
        ArrayList<String> splitArray = new ArrayList<String>();    //Dynamically re-sizeable array
        Scanner tokenize = new Scanner(splitBufferString);  //Substring getting converted to scanner object
            while(tokenize.hasNext())
            {
                splitArray.add(tokenize.next());    //Adding dynamically
            }
        //Pick out adjustment value
        adjust = splitArray.get(1).trim();  
        //Convert data to int
        adjustment = Integer.parseInt(adjust);
        
        return adjustment;
    }
    
    public void setAdjust(int adjust) throws Exception, solvoVoException{
        // Only -31 to 31 is sent; 32 or more in either direction throws instead.
        if(Math.abs(adjust) < 32){
            send("Adjust " + adjust);
            receive();
        }
        else
        {
            throw new solvoVoException("Adjustment out of range");
        }
    }
    
    public long getTime() throws Exception, solvoVoException {
        //Local vars for this subroutine
        String date, time;

        send("BANNER"); receive();

        int indexTime = bufferString.indexOf("Time");
        // The first token is the "Time" label, the date comes next as M-D-Y and the time after it
        // as H:M:S.
        String substring = bufferString.substring(indexTime, bufferString.length()-1);    //Take out the junk at the beginning, end

        //Split using scanner
        ArrayList<String> dateTimeArrayList = new ArrayList<String>();    //Dynamically re-sizeable array
        Scanner tokenize = new Scanner(substring);  //Substring getting converted to scanner object
            while(tokenize.hasNext())
            {
                dateTimeArrayList.add(tokenize.next());    //Adding dynamically
            }
        //Pick out time data
        date = dateTimeArrayList.get(1).trim();  time = dateTimeArrayList.get(2).trim();
        
        //Parse date and time
        String arrayMonthDayYear[] = date.split("-");
        String arrayHrsMinSec[] = time.split(":");

        int month = Integer.parseInt(arrayMonthDayYear[0]);
            // Calendar months start at 0, so a logger month of 3 becomes 2.
            month -= 1;     
        int day = Integer.parseInt(arrayMonthDayYear[1]);
        int year = Integer.parseInt(arrayMonthDayYear[2]);
        
        int hrs = Integer.parseInt(arrayHrsMinSec[0]);
        int min = Integer.parseInt(arrayHrsMinSec[1]);
        int sec = Integer.parseInt(arrayHrsMinSec[2]);
        
        //Use gregorian calendar to set the values
        Calendar calendar = new GregorianCalendar();
            // The zone is set before the fields so that 1-2-2020 00:00:00 gives 1577923200
            // seconds.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));  //logger time is read as UTC
            calendar.set(year, month, day, hrs, min, sec);
        
        //Turn to millis and then into seconds
        long seconds = calendar.getTimeInMillis();
            // Milliseconds left over from creating the calendar are dropped by this integer
            // division.
            seconds /= 1000;            
            
        return seconds;
    }
    
    /**
     * Expects at least three space-separated tokens, with M-D-Y second and H:M:S third; the month
     * goes out 1-based and the reply is not read.
     */
    public void setTime(String dateString) throws Exception {
        ArrayList<String> dateUTCArray = new ArrayList<String>();    //Dynamically re-sizeable array
        int month, day, year, hrs, min, sec;
        
        //Set arrayDate to tokenized version using Scanner object
        Scanner tokenize = new Scanner(dateString);
        while(tokenize.hasNext())
        {
            dateUTCArray.add(tokenize.next());    //Adding dynamically
        }
        
        //Now date and time are in indices 1 and 2
        //Split the date by hyphens
        String date = dateUTCArray.get(1).trim();           
            String arrayDate[] = date.split("-");
        month = Integer.parseInt(arrayDate[0]);
        day = Integer.parseInt(arrayDate[1]);
        year = Integer.parseInt(arrayDate[2]);
        
        //Split time by colon
            String time = dateUTCArray.get(2).trim();   
            String arrayTime[] = time.split(":");
        hrs = Integer.parseInt(arrayTime[0]);
        min = Integer.parseInt(arrayTime[1]);
        sec = Integer.parseInt(arrayTime[2]);
        
        //Send the date and time to the hardware
        send("TIME " + month + "," + day + "," + year + "," 
                + hrs + "," + min + "," + sec);
    }
    
    public void getAllLoggerParms() throws Exception{
        
        send("CO ");                    // SN, ZPhase, sample interval, set time...
        String receive = receive();    
         
        String[] fields = receive.split(",");
        // Needs at least 17 fields or an index exception is thrown.
        SN = fields[13];
        ZPhase =  Integer.parseInt(fields[14].trim());
        SampleInterval = Integer.parseInt(fields[15].trim());
        SetTime = Integer.parseInt(fields[16].trim());
        
         send("BANNER");
         receive();
         int indexofRev = bufferString.indexOf("Rev ");
         // Takes exactly four characters after "Rev ", for example "1.25".
         String substring = bufferString.substring(indexofRev+4, indexofRev+8);
         SoftwareRevision = Double.parseDouble(substring);                                             
    }

    
    public void setSampleRate(int sr) throws Exception{
        send("SR " + sr);
        receive();
    }
    
    public void setZPhase(int zp) throws Exception{
        send("ZW " + zp);
        receive();
    }
    
    
    
    /**
     * True when the last reply ended at the calibration prompt instead of the logger prompt.
     */
    public boolean isPromptCalibrate() {
        if (bufferString.contains("CALIBRATE>")) return true; else return false;
    }
}
