/*
 * BI 上报的结果回调。
 */
package com.lorriria.sdk.birepost;

public class ReportHelper {

    /**
     * Outcome of one BiReport event: success or fail follows the request's answer.
     */
    public interface BiInterface {
        void success();

        void fail();

        void UUidTimeOut();
    }
}
