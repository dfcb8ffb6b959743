/*
 * An IOException that carries only a message, with no code or data.
 */
package top.pivot.community.network.exception;

import java.io.IOException;

public class VerifyErrorException extends IOException {
    public VerifyErrorException(String errMessage) {
        super(errMessage);
    }
}
