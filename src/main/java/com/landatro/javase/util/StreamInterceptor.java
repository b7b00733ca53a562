package com.landatro.javase.util;

/**
 * Basic usages of this interfaces:<br>
 * <ul>
 *  <li>report progress</li>
 *  <li>check cancellation on the fly</li>
 * </ul>
 *
 */
public interface StreamInterceptor {

    /**
     * be invoked before stream handling
     *
     * @param total the length of stream
     * @return Whether to continue the stream process
     */
    boolean begin(long total);

    /**
     * be invoked for each data block
     *
     * @param len data block length just writen successfully
     * @return Whether to continue the stream process
     */
    boolean accept(long len);
}
