/*
 * Gson model of upload policy data, mapped from snake_case JSON keys. upload_host becomes the POST
 * target and upload_dir becomes the key prefix. The other values go out unchanged as form parts.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

data class PolicyData(
    @SerializedName("upload_host") val uploadHost:String,
    @SerializedName("upload_dir") val uploadDir:String,
    @SerializedName("oss_access_key_id") val ossAccessKeyId:String,
    @SerializedName("signature") val signature:String,
    @SerializedName("policy") val policy:String,
    @SerializedName("x_oss_object_acl") val xOssObjectAcl:String,
    @SerializedName("x_oss_forbid_overwrite") val xOssForbidOverwrite:String
)
