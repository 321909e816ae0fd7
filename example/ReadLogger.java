import solvoVo.SolvoVo;

/**
 * Reads one logger's settings, clock and adjustment; the port is the only argument.
 */
public class ReadLogger {

    public static void main(String[] args) throws Exception {
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any port opens.
        SolvoVo logger = new SolvoVo(args[0]);
        System.out.println("SN: " + logger.SN);
        System.out.println("SoftwareRevision: " + logger.SoftwareRevision);
        System.out.println("ZPhase: " + logger.ZPhase);
        System.out.println("SampleInterval: " + logger.SampleInterval);
        System.out.println("SetTime: " + logger.SetTime);
        System.out.println("Time: " + logger.getTime());
        System.out.println("Adjust: " + logger.getAdjust());
        // Closing releases the port for later opens.
        logger.close();
    }
}
