/*
 * Stand-in for the kernel's native library (loaded by
 * com.lanvebex.platform.ipmodeling.jni.EnoviaKernel with System.loadLibrary("eMatrix.jni"),
 * so the file is libeMatrix.jni.so). It is not the kernel: it implements exactly the native
 * methods that EnoviaKernel declares, so that the Java side can load it, start and dispatch.
 *
 * Behaviour of the stand-in:
 *  - initialize(iniDir) keeps the ini directory; dbStartup() marks the kernel started.
 *    Dispatching before dbStartup throws IllegalStateException.
 *  - statelessDispatch(session, realm, function, body) builds the reply
 *    "<realm>/<function>:<body>" and returns its byte count; statefulDispatch(session,
 *    function, body) builds "<function>:<body>". The reply is fetched with getResult
 *    (per thread, once).
 *  - allocContext(realm) makes a token "ctx-<n>@<realm>" (fetched with getResult);
 *    freeContext(token) drops it. monitorServer(session, data) replies
 *    "started=<0|1> contexts=<n> dispatches=<n> bytes=<data length>".
 *  - getTenantUsageNanoseconds() is the monotonic time spent inside the dispatch calls.
 *  - getEnvValue(name) reads the environment, computedClassPath() is $CLASSPATH (or ""),
 *    getFreeSpace(path) is the free bytes the file system reports (statvfs), -1 on failure.
 *  - gdbInit(comment) writes the comment to standard error.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o target/native/libeMatrix.jni.so stubs/src/main/c/eMatrixJni.c
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/statvfs.h>
#include <time.h>

#define MAX_CONTEXTS 256

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char ini_dir[4096];
static int started = 0;
static long long usage_ns = 0;
static long dispatches = 0;
static long next_context = 1;
static char *contexts[MAX_CONTEXTS];

/* reply waiting for getResult, one per thread */
static __thread char *pending = NULL;
static __thread jsize pending_len = 0;

static long long now_ns(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

static void throw_java(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, msg);
    }
}

static void set_pending(char *buf, jsize len)
{
    free(pending);
    pending = buf;
    pending_len = len;
}

/* copies a Java string; the caller frees the result */
static char *dup_string(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;
    if (s == NULL) {
        return strdup("");
    }
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf == NULL) {
        return NULL;
    }
    copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

/* reply = prefix followed by the bytes of body; returns its length, -1 after a Java exception */
static jint dispatch(JNIEnv *env, const char *prefix, jbyteArray body)
{
    long long start = now_ns();
    jsize body_len = (body != NULL) ? (*env)->GetArrayLength(env, body) : 0;
    size_t prefix_len = strlen(prefix);
    char *reply;
    int is_started;

    pthread_mutex_lock(&lock);
    is_started = started;
    pthread_mutex_unlock(&lock);
    if (!is_started) {
        throw_java(env, "java/lang/IllegalStateException", "kernel not started (dbStartup was not called)");
        return -1;
    }
    reply = malloc(prefix_len + (size_t) body_len + 1);
    if (reply == NULL) {
        throw_java(env, "java/lang/OutOfMemoryError", "dispatch reply");
        return -1;
    }
    memcpy(reply, prefix, prefix_len);
    if (body_len > 0) {
        (*env)->GetByteArrayRegion(env, body, 0, body_len, (jbyte *) (reply + prefix_len));
    }
    set_pending(reply, (jsize) (prefix_len + (size_t) body_len));

    pthread_mutex_lock(&lock);
    dispatches++;
    usage_ns += now_ns() - start;
    pthread_mutex_unlock(&lock);
    return pending_len;
}

JNIEXPORT void JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_initialize(JNIEnv *env, jobject self, jstring dir)
{
    char *d = dup_string(env, dir);
    if (d == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    snprintf(ini_dir, sizeof ini_dir, "%s", d);
    pthread_mutex_unlock(&lock);
    free(d);
}

JNIEXPORT void JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_dbStartup(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    started = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_gdbInit(JNIEnv *env, jobject self, jstring comment)
{
    char *c = dup_string(env, comment);
    if (c == NULL) {
        return;
    }
    fprintf(stderr, "gdbInit: %s\n", c);
    free(c);
}

JNIEXPORT jlong JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_getTenantUsageNanoseconds(JNIEnv *env, jobject self)
{
    jlong v;
    pthread_mutex_lock(&lock);
    v = (jlong) usage_ns;
    pthread_mutex_unlock(&lock);
    return v;
}

JNIEXPORT jint JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_monitorServer(JNIEnv *env, jobject self, jobject session, jbyteArray data)
{
    char line[256];
    int n = 0, i;
    jsize len = (data != NULL) ? (*env)->GetArrayLength(env, data) : 0;
    char *reply;

    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_CONTEXTS; i++) {
        if (contexts[i] != NULL) {
            n++;
        }
    }
    snprintf(line, sizeof line, "started=%d contexts=%d dispatches=%ld bytes=%d", started, n, dispatches, (int) len);
    pthread_mutex_unlock(&lock);
    reply = strdup(line);
    if (reply == NULL) {
        throw_java(env, "java/lang/OutOfMemoryError", "monitor reply");
        return -1;
    }
    set_pending(reply, (jsize) strlen(reply));
    return pending_len;
}

JNIEXPORT jstring JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_getEnvValue(JNIEnv *env, jobject self, jstring name)
{
    char *n = dup_string(env, name);
    const char *v;
    if (n == NULL) {
        return NULL;
    }
    v = getenv(n);
    free(n);
    return (v != NULL) ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_computedClassPath(JNIEnv *env, jobject self)
{
    const char *cp = getenv("CLASSPATH");
    return (*env)->NewStringUTF(env, cp != NULL ? cp : "");
}

JNIEXPORT jdouble JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_getFreeSpace(JNIEnv *env, jobject self, jstring path)
{
    struct statvfs st;
    char *p = dup_string(env, path);
    int rc;
    if (p == NULL) {
        return -1;
    }
    rc = statvfs(p, &st);
    free(p);
    return (rc == 0) ? (jdouble) st.f_bavail * (jdouble) st.f_frsize : -1;
}

JNIEXPORT jint JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_statelessDispatch(JNIEnv *env, jobject self, jobject session, jstring realm, jstring function, jbyteArray body)
{
    char *r = dup_string(env, realm);
    char *f = dup_string(env, function);
    char *prefix;
    jint n = -1;
    if (r != NULL && f != NULL && (prefix = malloc(strlen(r) + strlen(f) + 3)) != NULL) {
        sprintf(prefix, "%s/%s:", r, f);
        n = dispatch(env, prefix, body);
        free(prefix);
    }
    free(r);
    free(f);
    return n;
}

JNIEXPORT jint JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_statefulDispatch(JNIEnv *env, jobject self, jobject session, jstring function, jbyteArray body)
{
    char *f = dup_string(env, function);
    char *prefix;
    jint n = -1;
    if (f != NULL && (prefix = malloc(strlen(f) + 2)) != NULL) {
        sprintf(prefix, "%s:", f);
        n = dispatch(env, prefix, body);
        free(prefix);
    }
    free(f);
    return n;
}

JNIEXPORT jint JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_allocContext(JNIEnv *env, jobject self, jstring realm)
{
    char *r = dup_string(env, realm);
    char *token;
    int i;
    if (r == NULL) {
        return -1;
    }
    token = malloc(strlen(r) + 32);
    if (token == NULL) {
        free(r);
        throw_java(env, "java/lang/OutOfMemoryError", "context token");
        return -1;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_CONTEXTS && contexts[i] != NULL; i++) {
    }
    if (i == MAX_CONTEXTS) {
        pthread_mutex_unlock(&lock);
        free(r);
        free(token);
        throw_java(env, "java/lang/IllegalStateException", "no free context");
        return -1;
    }
    sprintf(token, "ctx-%ld@%s", next_context++, r);
    contexts[i] = strdup(token);
    pthread_mutex_unlock(&lock);
    free(r);
    set_pending(token, (jsize) strlen(token));
    return pending_len;
}

JNIEXPORT void JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_freeContext(JNIEnv *env, jobject self, jbyteArray token)
{
    jsize len;
    char *t;
    int i;
    if (token == NULL) {
        return;
    }
    len = (*env)->GetArrayLength(env, token);
    t = malloc((size_t) len + 1);
    if (t == NULL) {
        return;
    }
    (*env)->GetByteArrayRegion(env, token, 0, len, (jbyte *) t);
    t[len] = '\0';
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_CONTEXTS; i++) {
        if (contexts[i] != NULL && strcmp(contexts[i], t) == 0) {
            free(contexts[i]);
            contexts[i] = NULL;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    free(t);
}

JNIEXPORT jint JNICALL Java_com_lanvebex_platform_ipmodeling_jni_EnoviaKernel_getResult(JNIEnv *env, jobject self, jbyteArray result, jint size)
{
    jsize n;
    if (pending == NULL || result == NULL) {
        return 0;
    }
    n = pending_len;
    if (n > size) {
        n = size;
    }
    if (n > (*env)->GetArrayLength(env, result)) {
        n = (*env)->GetArrayLength(env, result);
    }
    (*env)->SetByteArrayRegion(env, result, 0, n, (const jbyte *) pending);
    set_pending(NULL, 0);
    return n;
}
