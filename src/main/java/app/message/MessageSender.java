package app.message;

/**
 * Carries a result to AccountSdk's handler: code picks the kind (0 install, 1 init, 2 login,
 * 3 purchase, 4 logout, 5 overlay), state is 0 on success.
 */
public interface MessageSender {
    /**
     * InitTask sends 0, 0, 0, null: the install report, with no detail.
     */
    void send(int code, int state, int subCode, String log);
}
