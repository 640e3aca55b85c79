// Stand-in for AndPermission's result listener (called e): a = all granted, b = some denied.
package com.yanzhenjie.permission;

import java.util.List;

public interface e {
    void a(int requestCode, List<String> grantPermissions);

    void b(int requestCode, List<String> deniedPermissions);
}
