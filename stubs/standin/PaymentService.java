// A stand-in for the payment service the app's pay screen calls.
package standin;

public class PaymentService {
    private static volatile boolean answer;

    public static boolean pay(String userId, String subject) {
        return answer;
    }

    public static void setAnswer(boolean paid) {
        answer = paid;
    }
}
