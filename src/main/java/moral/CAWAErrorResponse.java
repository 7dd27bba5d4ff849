/*
 * Gson model of a device error body, with numeric code and message.
 */
package moral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class CAWAErrorResponse {

    @SerializedName("errorcode")
    @Expose
    int errorcode;

    @SerializedName("message")
    @Expose
    String message;

}
