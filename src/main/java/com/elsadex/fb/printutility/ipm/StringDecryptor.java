/*
 * Answers the Dart side's decrypt calls for all three activities by building a CryptoEngine from
 * the fixed key and salt strings and decrypting the UTF-8 bytes of param.
 */
package com.elsadex.fb.printutility.ipm;

import java.nio.charset.StandardCharsets;

import crypto.CryptoEngine;

import exceptions.CryptoException;

import util.ScanParam;

class StringDecryptor implements ScanParam.CryptoApi {
    @Override
    public String decrypt(String param) {
        try {
            String key = "U1VQSwEAAABCSU46AAEAACyhBoErUvM489BtiiXIH2b1sq3ALUzHzTM3Xoxked9xqWAd2UYFlF8dYBUi9Ct27mMjnTeF5ze8bdUfQRl8h7IWgdciQCv9N77KJZNxVE+f/5GriROZYhJQ3lAxv3wL7kn0dD9ED0SlsWsvt5kRRlOdbPVT31ac3m9FrhnC+mFX1R6DYDYMQ/wfJM+9+ZjYpOzRq9c7q3C4SJIY3zZbZDeZLFNiqE0ibQ5ShDuTb004iISUS3YYskWfunoqGKYAx7rvORY7zBaALm1hHPD7aVsQYRMNVaKp9absWLU2YJHZVanolfclOS2E6L41hxpveJApHqc8WwO1RLddZxeLcMpCSU460gQAAKB503VixWWcaWWCd7Hl+bEAp+vxX2HUDxYw//dVrI5fRDNMc9Pn2Mr8JSDJiO28bjPjeC50gux9MALRHM/099DaqHttXIDPEnT71cbbAChvF1xLalkMWsZ9v1HuLa6gIqVl7k7xWuRFO1Bjekg8SOQh5IfsqjuCazDxbX4jjglBRXy2jEfVsjtm7GFke8e9sNq5rAwSULefBYZRjkt9DmBCS5u99x7IE7sfGiIo1YdykAYgVfY+woFvbMYi2Ni4xwMHEp390diIoo0r+DVt7EHA6cZfI0CPxUazNpXupSqd/1VbwkkaXRD/KkB0aT2dELy9EUkp43LT1V+lGGob+7CvEp5ScIip660HvRMk9XJORRg0bZGwmXt4aOXw5RHWYvaCSh6n0R8ciA5NRWKijOqQUihM+cO1D3LU+e1ZHEBiEmEOWyieMBCRRieAp0D8xiS4g4aPh2Sq9Zzs7U/A093NmAnCZmW6NQ84ifS/N5vVoA2Wg7XUICVC1h5A3Xi9+DSGLJeuxItiF1Jiv6rob65HhdRNQMVVPl80wg8uVQkb1q6uSju7LL57gQ+5p2QqjoDDeM4F54yT1thJaSBXcXgMF0DMQyZoqJkR6X/gNLi//7j2jQYfKJL9660aMtsNzQcHSubvh175KOTptJ+FeUQvgTIMNSUuNRlNDkfS51EKn7IuQeeeT8uVsuKT42MT98EhVKSbbQIDkJGZSZaE0Jb0zcv0JQM33QxXlilT/+XgErpjEbKv00AKrbp2L3JLH8nu4Vru3ZHMz5xeG19EQuHT4y0q3bhklyrwfrAUybppV4PoPGxyDSQRr8Rakj+Lgrqvg+yhpJ34HomgGbaPCBIc+pKX97yH4julU9cPvUEyFZixxq6X3OoouhZAJZEzjp/aJqfFVyKFpPOyR08IeLEg2G7uVX72PBi4BlCzARys8BAgpV40Rue25RGuMjG/0k6ctMQMfES+ISx9k16OFiT+9rbqrHmq5Uvs+hXrd7WCknXvzNo4a43o0644ShYPaFUtKef6CgDtTzufwvA+p3GPOfkZkJrnuv1dgPHj+7EkJU98MSur7DXWBzdyhHVPsQh6U4yP2BHWOx8Gqq3p9fU5zSsVVoA3Cx1LtRvyMgIyxAMjXHQBTJHeOEBLGoXpej+7k9dhMHhzuitIZegzpOVkb5qAQuNqSgiuzRRG/TcXAiFNkaIuDS/KUAnK7EVtlJpbgfJTFjRvPrzoLCl+b2FqdUGriyMYvJwwOOy1MiNEKWYa/UZ0KtOm8dlaiMce/KRZf4ltcx2g4TicipRvTrK06Rm8q05GcCZ8v0/2b88yL1KgSfqGPZUEpSthdnPdgsGA5Jht4whQL9thhZHcKT4vhnaOM8MPmOoIqCwJWFB/uN/QG3z8mmXZKEnnkluEmmpDLf38d/zbYW6sc0EPyG8He2L2B8VnxDFZC6y3Niur1ConP4jxEBRqs/uwTNiJnHuK3PYXF7OpWm+oCKWNa5mOZSV+wUL1m/fRfCzVkbMshWFZn/OFs8uUeQ/WR9+hm6DLxel29w+FD+6cga0trbexze7q2HXemW/D377DqC3Sz0vjAlkRT71OJd1ObdGdv7gg60sI5ZSZ9m43/AbEPlwnpi6HV30O1PdNhkQRxK/aC78=";
            String salt = "d5Z2ZmWpsJ9VZmBLpf42JUdKuQyLhk";
            // A new engine is built on every call, so calls share no state. A null param throws
            // from getBytes before any decryption runs.
            byte[] decrypted = CryptoEngine.create(key, salt).decrypt(param.getBytes(StandardCharsets.UTF_8));
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            return new String(decrypted);
        } catch (CryptoException e) {
            // decrypt declares no checked exceptions, so a CryptoException is wrapped in an
            // unchecked exception and thrown out of decrypt to its caller.
            throw new RuntimeException(e);
        }
    }
}
