if (cb) { document.getElementsByTagName('html')[0].innerHTML = ''; } else { document.body.style.zoom = z; if (cu) { document.body.onclick = function () { location.href = cu; }; } }
