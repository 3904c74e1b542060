// Stand-in for the AWS Kinesis Firehose recorder: nothing is recorded, so there is nothing to send.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder

class KinesisFirehoseRecorder {
    fun submitAllRecords() {}
}
