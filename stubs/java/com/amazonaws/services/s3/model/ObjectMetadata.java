// Stand-in for the CTyun OOS variant of the AWS SDK (not served): metadata of an object (callers
// set none).
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
}
