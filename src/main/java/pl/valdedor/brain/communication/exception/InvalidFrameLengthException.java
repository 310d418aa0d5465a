/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package pl.valdedor.brain.communication.exception;

public class InvalidFrameLengthException extends RuntimeException {

    public InvalidFrameLengthException(String message) {
        super(message);
    }
}
