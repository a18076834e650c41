// Stand-in for the app's backends (main, cashback, intercity): a refusal: HTTP status, the backend's error code and message.
package server;

/** A refusal: the HTTP status, the backend's error code and its message. */
final class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final int code;
    final Object meta;

    ApiException(int status, int code, String message, Object meta) {
        super(message);
        this.status = status;
        this.code = code;
        this.meta = meta;
    }

    ApiException(int status, int code, String message) {
        this(status, code, message, null);
    }

    static ApiException bad(String message) {
        return new ApiException(400, 400, message);
    }

    static ApiException notFound(String what) {
        return new ApiException(404, 404, what + " не найден");
    }

    static ApiException unauthorized() {
        return new ApiException(401, 401, "Требуется вход");
    }
}
