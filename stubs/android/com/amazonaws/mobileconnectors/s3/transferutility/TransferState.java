// Stand-in for the AWS SDK's transfer utility (not had here): the states of an upload.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
