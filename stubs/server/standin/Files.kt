// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the file store. POST upload/url hands out a signed URL <server>files/<key>; a PUT of bytes
// there stores them and a GET returns them. <server>s3/<bucket>/<key> does the same for the AWS
// SDK stand-in (no signature). Keys may hold ':' and '/'.
package standin

class Files(private val server: StandInServer) {
    private val state get() = server.state

    /** POST upload/url {s3_key, user_id}: {url} to PUT the bytes to. */
    fun uploadUrl(req: Req): Res {
        val key = req.str("s3_key").trim('/').ifEmpty { fail(400, "blank s3_key") }
        return ok(mapOf("url" to server.signedUrl("files/$key")))
    }

    /** PUT files/{key...}: needs the signature upload/url gave. */
    fun put(req: Req): Res {
        val path = "files/" + req.str("key")
        server.checkSignature(path, req.query, required = true)
        return store(path, req)
    }

    /** GET files/{key...}: a signature, when given, must be valid and unexpired. */
    fun get(req: Req): Res {
        val path = "files/" + req.str("key")
        server.checkSignature(path, req.query, required = false)
        return load(path)
    }

    /** PUT s3/{bucket}/{key...} (AWS stand-in). */
    fun putS3(req: Req): Res = store("s3/${req.str("bucket")}/${req.str("key")}", req)

    /** GET s3/{bucket}/{key...}. */
    fun getS3(req: Req): Res {
        val path = "s3/${req.str("bucket")}/${req.str("key")}"
        server.checkSignature(path, req.query, required = false)
        return load(path)
    }

    private fun store(path: String, req: Req): Res {
        state.files[path] = StoredFile(req.bytes, req.contentType ?: "application/octet-stream")
        return ok()
    }

    private fun load(path: String): Res {
        val file = state.files[path] ?: fail(404, "no file $path")
        return Res(200, file.bytes, file.contentType)
    }
}
