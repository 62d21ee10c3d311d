#!/usr/bin/env python3
"""Stand-in for the institution's attendance web API, for running the app on this machine.

It serves the eleven endpoints of Api/API_Interface.java at their paths, from the teachers,
classes and students in seed.json beside it, and keeps the attendance that the app marks in
memory while it runs. Python 3 standard library only.

    python3 stubs/attendance_server.py [--port 8080]
"""
import argparse
import json
import os
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PREFIX = "/Api/AttendanceManager/public/"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")) as seed_file:
    TEACHERS = json.load(seed_file)["teachers"]

tokens = {}   # token -> teacher
classes = {}  # (course, institution, department, program, batch, section, date, time) -> class
lock = threading.Lock()


def find(items, item_id):
    return next((item for item in items if item_id is not None and item["id"] == item_id), None)


def walk(teacher, q, depth):
    """Follows department -> program -> batch -> section from the query's ids, as deep as asked.
    Returns the list of nodes on the path, or None when an id is not this teacher's."""
    keys = ["department_id", "program_id", "batch_id", "section_id"][:depth]
    children = ["departments", "programs", "batches", "sections"]
    path, node = [], teacher
    for key, child in zip(keys, children):
        node = find(node[child], q.get(key))
        if node is None:
            return None
        path.append(node)
    return path


def student_row(student):
    return {"Student_Id": student["id"], "Student_Name": student["name"],
            "Roll_No": student["roll_no"], "Enrollment_No": student["enrollment_no"]}


def course_classes(course_id, student_id):
    """The stored classes of a course that hold a status for the student, newest first."""
    rows = [c for c in classes.values() if c["course_id"] == course_id and student_id in c["status"]]
    return sorted(rows, key=lambda c: (c["date"], c["time"]), reverse=True)


def listing(teacher, q, depth, key, fields):
    path = walk(teacher, q, depth)
    items = (path[-1] if path else teacher)[key] if path is not None else []
    return {"status": "true", key: [{name: item[attr] for name, attr in fields} for item in items]}


def teacher_departments(teacher, q):
    return listing(teacher, q, 0, "departments", [("Department_Id", "id"), ("Department_Name", "name")])


def teacher_department_programs(teacher, q):
    return listing(teacher, q, 1, "programs",
                   [("Program_Id", "id"), ("Program_Name", "name"), ("Program_Level", "level")])


def teacher_program_batches(teacher, q):
    return listing(teacher, q, 2, "batches", [("Batch_Id", "id"), ("Batch_Year", "year")])


def teacher_batch_sections(teacher, q):
    return listing(teacher, q, 3, "sections", [("Section_Id", "id"), ("Section_Name", "name")])


def teacher_section_courses(teacher, q):
    return listing(teacher, q, 4, "courses",
                   [("Course_Id", "id"), ("Course_Name", "name"), ("Course_Code", "code")])


def class_key(ids):
    """The key under which a class is stored: its six ids, then its date and time."""
    return tuple(ids.get(k) for k in ["course_id", "institution_id", "department_id", "program_id",
                                      "batch_id", "section_id", "date", "time"])


def class_of(teacher, ids):
    """The section, course and path of a class given by its ids, or None when it is not this
    teacher's."""
    if ids.get("institution_id") != teacher["institution_id"]:
        return None
    path = walk(teacher, ids, 4)
    course = path and find(path[-1]["courses"], ids.get("course_id"))
    return (path, course) if course else None


def get_last3_attendance(teacher, q):
    ids = {"course_id": q.get("Course_Id"), "institution_id": q.get("Institution_Id"),
           "department_id": q.get("Department_Id"), "program_id": q.get("Program_Id"),
           "batch_id": q.get("Batch_Id"), "section_id": q.get("Section_Id"),
           "date": q.get("Date"), "time": q.get("Time")}
    found = class_of(teacher, ids)
    if not found:
        return {"status": "false"}
    path, course = found
    marked = classes.get(class_key(ids))
    students = []
    for student in path[-1]["students"]:
        row = student_row(student)
        row["Status"] = marked["status"].get(student["id"]) if marked else None
        row["Attendance"] = [{"Attendance_Date": c["date"], "Attendance_Time": c["time"],
                              "Status": c["status"][student["id"]], "Type": c["type"]}
                             for c in course_classes(course["id"], student["id"])[:3]]
        students.append(row)
    return {"status": "true", "data": {
        "Course_Id": course["id"], "Course_Name": course["name"], "Date": q.get("Date"),
        "Time": q.get("Time"), "Institution_Id": teacher["institution_id"],
        "Department_Id": path[0]["id"], "Program_Id": path[1]["id"], "Program_Name": path[1]["name"],
        "data": students}}


def mark_attendance(teacher, body):
    data = body.get("data") or {}
    found = class_of(teacher, data)
    if not found or not data.get("date") or not data.get("time"):
        return {"status": "false"}
    path, course = found
    roster = {student["id"] for student in path[-1]["students"]}
    with lock:
        # A student sent with no status counts present, as the app shows such a student.
        classes[class_key(data)] = {
            "teacher_id": teacher["id"], "course_id": course["id"], "course_name": course["name"],
            "course_code": course["code"], "institution_id": teacher["institution_id"],
            "department_id": path[0]["id"], "program_id": path[1]["id"], "batch_id": path[2]["id"],
            "section_id": path[3]["id"], "date": data["date"], "time": data["time"],
            "type": data.get("type"), "topic": data.get("topic"),
            "status": {a.get("Student_Id"): a.get("Status") or "present"
                       for a in data.get("attendance") or [] if a.get("Student_Id") in roster}}
    return {"status": "true"}


def get_attendance_detail(teacher, q):
    course_id, student_id = q.get("course_id"), q.get("student_id")
    for path in ((d, p, b, s) for d in teacher["departments"] for p in d["programs"]
                 for b in p["batches"] for s in b["sections"]):
        student, course = find(path[3]["students"], student_id), find(path[3]["courses"], course_id)
        if student and course:
            break
    else:
        return {"status": "false"}
    rows = sorted(course_classes(course_id, student_id), key=lambda c: (c["date"], c["time"]))
    total = len(rows)
    absents = sum(1 for c in rows if c["status"][student_id].lower() == "absent")
    data = student_row(student)
    del data["Student_Id"]
    data.update({"Course_Name": course["name"], "Semester": course["semester"], "Year": path[2]["year"],
                 "Total_Attendance": str(total), "Absent_Count": str(absents),
                 "Present_Percentage": str(round((total - absents) * 100.0 / total, 2) if total else 0),
                 "Details": [{"Date": c["date"], "Status": c["status"][student_id]} for c in rows]})
    return {"status": "true", "data": data}


def teacher_classes(teacher, q):
    if q.get("teacher_id") != teacher["id"]:
        return []
    return [c for c in classes.values() if c["teacher_id"] == teacher["id"]]


def teacher_class_dates(teacher, q):
    return {"status": True, "dates": sorted({c["date"] for c in teacher_classes(teacher, q)}, reverse=True)}


def teacher_date_courses(teacher, q):
    rows = sorted((c for c in teacher_classes(teacher, q) if c["date"] == q.get("date")),
                  key=lambda c: c["time"])
    keys = ["course_id", "course_name", "course_code", "institution_id", "department_id",
            "program_id", "batch_id", "section_id"]
    return {"status": True, "courses": [dict({k: c[k] for k in keys}, attendance_date=c["date"],
                                             attendance_time=c["time"]) for c in rows]}


GET_ENDPOINTS = {f.__name__: f for f in [
    teacher_departments, teacher_department_programs, teacher_program_batches,
    teacher_batch_sections, teacher_section_courses, get_last3_attendance,
    get_attendance_detail, teacher_class_dates, teacher_date_courses]}


def teacher_login(form):
    teacher = next((t for t in TEACHERS if t["email"] == form.get("email")
                    and t["password"] == form.get("password")), None)
    if teacher is None:
        return {"status": "false"}
    token = secrets.token_hex(16)
    with lock:
        tokens[token] = teacher
    return {"status": "true", "teacher_id": teacher["id"], "teacher_name": teacher["name"],
            "institution_Id": teacher["institution_id"], "employee_id": teacher["employee_id"],
            "token": token}


class Handler(BaseHTTPRequestHandler):

    def reply(self, code, payload):
        body = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self, method):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        name = url.path[len(PREFIX):] if url.path.startswith(PREFIX) else None
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        if method == "POST" and name == "teacher_login":
            return self.reply(200, teacher_login({k: v[0] for k, v in parse_qs(body).items()}))
        if not name or not name.startswith("api/"):
            return self.reply(404, {"status": "false"})
        name = name[len("api/"):]
        if not (name == "mark_attendance" if method == "POST" else name in GET_ENDPOINTS):
            return self.reply(404, {"status": "false"})
        teacher = tokens.get(q.get("token"))
        if teacher is None:
            return self.reply(401, {"status": "false"})
        if name == "mark_attendance":
            try:
                payload = json.loads(body)
            except ValueError:
                return self.reply(400, {"status": "false"})
            return self.reply(200, mark_attendance(teacher, payload))
        with lock:
            return self.reply(200, GET_ENDPOINTS[name](teacher, q))

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    port = parser.parse_args().port
    print("attendance stand-in server on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
