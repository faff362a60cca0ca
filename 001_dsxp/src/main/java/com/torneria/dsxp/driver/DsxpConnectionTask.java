/*
 * TaskRunner calls setup once, then loop until stopped, then onDestroy.
 */
package com.torneria.dsxp.driver;

public interface DsxpConnectionTask {
    void setup() throws Exception;

    void loop() throws Exception;

    void onDestroy();

    void setListener(ConnectionTaskListener listener);

}
