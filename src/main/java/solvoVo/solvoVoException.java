/*
 * Checked exception raised by the logger driver when no reply arrives within two seconds or an
 * adjustment falls out of range.
 */
package solvoVo;

public class solvoVoException extends Exception {
    
    public solvoVoException(){}
    public solvoVoException(String msg){super(msg);}
    public solvoVoException(Throwable cause){super(cause);}
    public solvoVoException(String msg, Throwable cause){super(msg, cause);}
    
}
