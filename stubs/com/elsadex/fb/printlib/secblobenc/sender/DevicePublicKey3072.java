/*
 * Stand-in for the device's RSA-3072 public key used by SecBlobEnc (see SecBlobEncEncrypt): the
 * devices' real key is not in the checkout, so this is the public half of an RSA-3072 key pair made
 * for the stand-in device, whose private half stands in device.standin.DeviceKeys.
 */
package com.elsadex.fb.printlib.secblobenc.sender;

import java.util.Base64;

public class DevicePublicKey3072 implements DevicePublicKey {
    private static final String KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEA4IJtr+wKkt4NTRuqoW6pV2cIKXl6+EipPyMSbHoCDy3/" +
            "ZBFNiuDnFWc58qMNsVw8NURy1RobAWgNxnzWhiLAoI09nI6j8IbAEcenGPblrIBXPhemGVzY6FAphN/wGQDO9I8s" +
            "YiXiSpUiwh9svaPOnS9q5RHCwizizf+vXIEw5MaOA7RNO3eo4xTOlR9py4PhiQJ2W+U+3oF+7nasa983juUgXftP" +
            "3HEJ8jTAAh6ERPY9lPqBkBGjdytP/Sg/OnxCyliQLz9sUucifg73jR616fUdNC7EnCYgEeWOQ+LezZtO9eyH0/T1" +
            "95jWmGFy7zQeHWfubJMZzJ47fzXWaE4fW2CU4zY8Sf600uwRn0ayKaMXpT1fLILlA9EB+WXtiC0uJVcpJL+it0CY" +
            "H+7idqxA9sOFqwVgeVFYivMVZ+edUWCVg5rUQ8u/ECTNkiatuwuUcmN63F5fWWe4j5fSlcVHNyWnpi/gK0tYMTe7" +
            "qGuY9xtb0PsGI9SxO0nYGg0QVaHTAgMBAAE=";

    @Override
    public byte[] getEncoded() {
        return Base64.getDecoder().decode(KEY);
    }
}
